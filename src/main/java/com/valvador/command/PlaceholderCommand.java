/*
 * Declares an empty class with no members.
 */
package com.valvador.command;

public class PlaceholderCommand {
}
