/*
 * Declares an empty class with no fields or methods.
 */
package com.lanveria.application.event;

public class MainLuaEvent {
}
