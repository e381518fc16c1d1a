/*
 * Sends datagrams to the configured host and port through a DatagramSocket that is bound locally
 * to that same port, and runs a background loop that copies each incoming datagram into a shared
 * byte stream under a lock. Each datagram also goes to the callback on the main thread.
 * sendCommand and searchUdpPrinter write a request, then wait on that lock in timed slices. Until
 * their deadline passes, they decode and clear whatever the stream holds. openPort must create the
 * socket before writes or searches do anything, and closePort stops the loop, drops the shared
 * packet and closes the socket. setUdpPrinter writes a fixed sequence of configuration commands,
 * each keyed by the device MAC address.
 */
package com.valvador.io;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.valvador.bean.PrinterDevices;
import com.valvador.utils.CallbackListener;
import com.valvador.utils.SDKUtils;

import app.printer.BackgroundExecutor;
import app.printer.HexUtils;
import app.printer.Logger;
import app.printer.NetworkUtils;
import app.printer.SmallBackgroundExecutor;

import sdk.command.AddressCommand;
import sdk.command.MacAddressCommand;
import sdk.command.SearchCommand;
import sdk.command.SetFlagCommand;
import sdk.command.SetModeCommand;
import sdk.command.SetNameCommand;
import sdk.command.UdpSearchDeviceResp;

import sdk.protocol.Command;
import sdk.protocol.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpPortManager extends PortManager {
    public static final String TAG = "e";

    /**
     * May be null; every notification to it is posted to the main thread, and connect reports true
     * only when it is set.
     */
    public CallbackListener callback;
    public PrinterDevices devices = null;
    public Context context;
    public String ip;
    public int port;
    public DatagramSocket socket;
    public DatagramPacket packet;
    public static final int BUFFER_SIZE = 2048;
    /**
     * Backs the single shared packet, so each datagram overwrites the previous one; the receive
     * loop copies out the first length bytes before receiving again.
     */
    public byte[] receiveBuffer = new byte[BUFFER_SIZE];
    public boolean connected;
    public ReceiveThread receiveThread;
    /**
     * Guarded by lock: the receive thread appends to it, and the waiters in sendCommand and
     * searchUdpPrinter decode and reset it.
     */
    public ByteArrayOutputStream receiveStream = new ByteArrayOutputStream();
    /**
     * Guards packet and receiveStream; notifyAll from the receive loop wakes waiters before their
     * timed slice ends.
     */
    public final Object lock = new Object();
    /**
     * Set by sendRequest only for a SearchCommand and cleared for any other command.
     */
    public SearchCommand searchTask;

    /**
     * devices stays null here, so onSuccess is handed null for a manager built this way.
     */
    public UdpPortManager(Context context, CallbackListener callback) {
        this.context = context;
        this.callback = callback;
        ip = "255.255.255.255";// 广播地址
        port = 3000;// 广播端口
    }

    /**
     * The same port is both the local bind port and the send destination.
     */
    public UdpPortManager(PrinterDevices devices) {
        this.context = devices.getContext();
        this.callback = devices.getCallbackListener();
        this.devices = devices;
        this.ip = devices.getIp();
        this.port = devices.getPort();

    }

    @Override
    public boolean openPort() {
        if (callback != null) {
            SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onConnecting();
                }
            });
        }
        // The result is connect's, including false when a socket is already open.
        return connect();
    }

    @Override
    public synchronized boolean closePort() {
        try {
            setConnected(false);
            stopReceiving();
            synchronized (lock) {
                // Cleared under lock so a receive that takes its snapshot afterwards returns 0;
                // connect builds a fresh packet because this one is null.
                packet = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    public boolean getConnectStatus() {
        return connected;
    }

    @Override
    public PrinterDevices getPrinterDevices() {
        return devices;
    }


    public boolean connect() {
        // A second call while open does not rebind the port.
        if (socket != null)
            return false;
        if (!NetworkUtils.isWifiOrMobileConnected(context)) {
            // 提示用户网络未连接
            setConnected(false);
            if (callback != null) {
                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
            return false;
        }
        try {
            // Binding fails with a SocketException, for example when the port is in use, and that
            // failure is reported through onFailure.
            socket = new DatagramSocket(port);
            if (packet == null) {
                packet = new DatagramPacket(this.receiveBuffer, BUFFER_SIZE);
            }
            // Each successful connect starts a new loop thread; closePort stops the previous one.
            receiveThread = new ReceiveThread();
            receiveThread.startThread();
            setConnected(true);
            if (callback != null) {
                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(devices);
                    }
                });
                // 只有设置了回调时才返回成功
                return true;
            }
        } catch (SocketException e) {
            if (callback != null) {
                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
        }
        return false;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean writeDataImmediately(byte[] buffer) throws IOException {
        if (buffer != null && buffer.length > 0) {
            InetAddress address = InetAddress.getByName(ip);
            DatagramPacket sendPacket = new DatagramPacket(buffer, buffer.length, address, port);
            Logger.debug(TAG, "UDP Send = " + new String(buffer) + "\thex:" + HexUtils.toHexString(buffer) + "\tlength = "
                    + buffer.length + "\t to " + ip + ":" + port);
            if (socket != null) {
                socket.send(sendPacket);
                return true;
            }
        }
        return false;
    }

    public void stopReceiving() {
        if (receiveThread != null && !receiveThread.isStopped())
            receiveThread.stop();
    }

    /**
     * stop only sets a flag, which the loop checks between passes, so a thread blocked in receive
     * ends only after a datagram arrives or the socket closes.
     */
    public class ReceiveThread implements Runnable {

        public Thread thread;
        public boolean stopped;
        public int length;

        public boolean isStopped() {
            return stopped;
        }

        public ReceiveThread() {
            thread = new Thread(this);
        }

        public void startThread() {
            thread.start();
        }

        public void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    Log.e(TAG, "读取数据");
                    // Returns 0 when the packet was cleared, and that pass then delivers nothing.
                    length = receive(null);
                    String data = new String(receiveBuffer, 0, length);
                    if (length > 0) {
                        Log.e(TAG, "UDP Received = " + data + " from "
                                + packet.getAddress().getHostAddress() + ":" + packet.getPort());
                        // The copy keeps the delivered bytes intact when the next datagram
                        // overwrites receiveBuffer.
                        final byte[] bytes = SDKUtils.subBytes(receiveBuffer, 0, length);
                        synchronized (lock) {
                            // The append and notifyAll happen under lock, so a waiter sees the
                            // data as soon as it wakes.
                            receiveStream.write(bytes);
                            lock.notifyAll();
                        }
                        Thread.sleep(10);
                        SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.onReceive(bytes);
                            }
                        });
                    }
                    if (packet != null) {
                        // A receive shrinks the packet length to the last datagram's size.
                        // Restoring it to 2048 keeps a later, larger datagram from being
                        // truncated, for example to 12 bytes after a 12-byte reply.
                        packet.setLength(BUFFER_SIZE);
                    }
                } catch (IOException e) {
                    //网卡被拔,调用onDisconnect
                    if (callback != null) {
                        SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug(TAG, "断开连接");
                                callback.onDisconnect();
                            }
                        });

                    }
                    // A receive failure closes the port, which sets stopped and ends this loop
                    // after the current pass; a thread closePort already stopped leaves the port
                    // alone, as it may be open again.
                    if (!stopped)
                        closePort();
                } catch (InterruptedException e) {
                    // An interrupted sleep is only printed, and the loop goes on.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The argument is not read. The result is the received datagram's length, or 0 when no packet
     * exists or the datagram is empty.
     */
    public int receive(byte[] b) throws IOException {
        if (socket != null) {
            DatagramPacket receivePacket;
            // Only the snapshot is taken under lock; the blocking receive runs outside it so
            // waiters can still take the lock.
            synchronized (lock) {
                receivePacket = packet;
                if (receivePacket == null) {
                    return 0;
                }
            }
            socket.receive(receivePacket);
        }
        if (packet == null || packet.getLength() == 0) {
            Log.e(TAG, "无法接收UDP数据或者接收到的UDP数据为空");
            return 0;
        } else
            return packet.getLength();
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }


    @Override
    public void sendCommand(Command command, final ResponseListener callback, long timeout)
            throws IOException {
        if (command != null) {
            this.writeDataImmediately(command.buildCommand());
            // Waits the whole timeout even after a reply arrives, so replies from several devices
            // each reach the listener. With a timeout of 1000, there are at most about five 200 ms
            // slices plus early wakeups. A timeout of zero or less skips the wait and yields a
            // null result.
            long endTimeout = SystemClock.elapsedRealtime() + timeout;
            int count = 0;
            synchronized (lock) {
                while (endTimeout > SystemClock.elapsedRealtime()) {
                    try {
                        // wait releases lock, which lets the receive thread append during the
                        // slice.
                        lock.wait(200);
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored and the wait ends. With nothing received,
                        // the listener then gets null.
                        Thread.currentThread().interrupt();
                        break;
                    }
                    if (this.receiveStream != null && this.receiveStream.size() > 0) {
                        count += this.receiveStream.size();
                        if (callback != null) {
                            // Everything gathered since the last wakeup is decoded as one block,
                            // then cleared.
                            callback.onResult(command, command.decode(1L, this.receiveStream.toByteArray()));
                        }
                        this.receiveStream.reset();
                    }
                }
            }
            if (count == 0) {
                Logger.debug(TAG, "no udp devices");
                if (callback != null) {
                    callback.onResult(command, null);
                }
            }
        }

    }

    @Override
    public void searchUdpPrinter(final Command.Callback<UdpSearchDeviceResp> callback) {
        // Returns without any callback when not connected.
        if (!this.connected) {
            return;
        }
        synchronized (lock) {
            // Drops leftover bytes so earlier replies are not decoded as search results.
            if (this.receiveStream.size() > 0) {
                this.receiveStream.reset();
            }
        }
        sendRequest(new SearchCommand(), callback);
        // A local copy keeps this search's command even if a later sendRequest replaces the field.
        // The callback check is needed because sendRequest leaves the field unchanged when no
        // socket exists.
        final SearchCommand task = this.searchTask;
        if (task == null || task.getCallback() == null)
            return;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Collects replies for 2000 ms in 500 ms slices, decoding each batch with 1L. If
                // nothing arrived, a single result decoded with 2L and null is delivered instead.
                // Interrupts are ignored.
                long endTimeout = SystemClock.elapsedRealtime() + 2000;
                int count = 0;
                synchronized (lock) {
                    while (endTimeout > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(500);
                        } catch (InterruptedException e) {
                        }
                        if (receiveStream != null && receiveStream.size() > 0) {
                            count += receiveStream.size();
                            callback.onResult(task, (UdpSearchDeviceResp) task.decode(1L, receiveStream.toByteArray()));
                            receiveStream.reset();
                        }
                    }
                }
                if (count == 0) {
                    Logger.debug(TAG, "no udp devices");
                    callback.onResult(task, (UdpSearchDeviceResp) task.decode(2L, null));
                }
            }
        });
    }

    public boolean sendRequest(Command command, final Command.Callback callback) {
        // Returns false before touching searchTask when no socket is open.
        if (socket == null)
            return false;
        if (command instanceof SearchCommand) {
            searchTask = (SearchCommand) command;
            searchTask.setCallback(callback);
        } else {
            searchTask = null;
        }
        try {
            // A send failure is printed and reported as false.
            return writeDataImmediately(command.buildCommand());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setUdpPrinter(UdpSearchDeviceResp ret) throws IOException {
        // Returns false for null.
        if (ret == null) {
            Log.e(TAG, "UDPSearchDeviceResp is mull");
            return false;
        }

        String mac = ret.getMac();
        boolean dhcp = ret.isDhcp();
        String mIp = ret.getIp();
        String mGateway = ret.getGateway();
        String mMask = ret.getNetmask();

        // Every command carries the MAC from the search response. Only the final write's result is
        // returned, so an earlier false is ignored. An IOException partway leaves the earlier
        // commands already sent.
        if (dhcp) {// 开启dhcp
            writeDataImmediately(new SetFlagCommand(mac, true).buildCommand());
            return writeDataImmediately(new MacAddressCommand(mac).buildCommand());

        } else {// 关闭dhcp

            writeDataImmediately(new SetFlagCommand(mac, false).buildCommand());
            writeDataImmediately(new SetModeCommand(mac, mIp).buildCommand());
            writeDataImmediately(new SetNameCommand(mac, mGateway).buildCommand());
            writeDataImmediately(new AddressCommand(mac, mMask).buildCommand());
            return writeDataImmediately(new MacAddressCommand(mac).buildCommand());
        }
    }
}
