package com.valvador.io;

import android.app.Notification;
import android.app.NotificationChannelGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.os.LocaleList;
import android.view.ActionMode;

import androidx.appcompat.app.AppCompatActivity;

import io.dcloud.common.core.ui.keyboard.DCEditText;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.zip.ZipFile;

/**
 * Static wrappers around Android and Java API calls.
 */
public final class ApiModelHelper {

    /**
     * Helper for
     * {@link Notification.Builder#Builder(Context, String) Notification.Builder(Context, String)}.
     */
    public static Notification.Builder newNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /**
     * Helper for
     * {@link Notification.Builder#setSmallIcon(Icon) Notification.Builder#setSmallIcon(Icon)}.
     */
    public static Notification.Builder setSmallIcon(Notification.Builder builder, Icon icon) {
        return builder.setSmallIcon(icon);
    }

    /**
     * Helper for
     * {@link NotificationChannelGroup#NotificationChannelGroup(String, CharSequence)}.
     *
     * @param groupId Id of the group.
     * @param groupName Name displayed to the user for the group.
     */
    public static NotificationChannelGroup newNotificationChannelGroup(String groupId, CharSequence groupName) {
        return new NotificationChannelGroup(groupId, groupName);
    }

    /**
     * Helper for
     * {@link Context#registerReceiver(BroadcastReceiver, IntentFilter, int) Context#registerReceiver(BroadcastReceiver, IntentFilter, int)}.
     */
    public static Intent registerReceiver(AppCompatActivity context,
                                          BroadcastReceiver receiver,
                                          IntentFilter filter,
                                          int flags)
    {
        return context.registerReceiver(receiver, filter, flags);
    }

    /**
     * Helper for
     * {@link Context#registerReceiver(BroadcastReceiver, IntentFilter, String, Handler, int) Context#registerReceiver(BroadcastReceiver, IntentFilter, String, Handler, int)}.
     */
    public static Intent registerReceiver(AppCompatActivity context,
                                          BroadcastReceiver receiver,
                                          IntentFilter filter,
                                          String broadcastPermission,
                                          Handler scheduler,
                                          int flags)
    {
        return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    /**
     * Helper for
     * {@link LocaleList#LocaleList(Locale...) LocaleList(Locale[])}.
     */
    public static LocaleList newLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }

    /**
     * Helper for
     * {@link ZipFile#ZipFile(File, Charset) ZipFile#ZipFile(File, Charset)}.
     */
    public static ZipFile newZipFile(File file, Charset charset) throws IOException {
        return new ZipFile(file, charset);
    }

    /**
     * Helper for
     * {@link ZipFile#ZipFile(String, Charset) ZipFile#ZipFile(String, Charset)}.
     */
    public static ZipFile newZipFile(String name, Charset charset) throws IOException {
        return new ZipFile(name, charset);
    }

    public static void noOp() {}

    public static void setCustomInsertionActionModeCallback(DCEditText editText, ActionMode.Callback actionModeCallback) {
        editText.setCustomInsertionActionModeCallback(actionModeCallback);
    }

    public static void noOp1() {}

    public static void noOp2() {}

    public static void noOp3() {}

    public static void noOp4() {}

    public static void noOp5() {}
}
