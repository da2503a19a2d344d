/*
 * Adds no members, so a manager exposes exactly the IPlugin calls.
 */
package com.lanveria.muti.inteface;

public interface IManager extends IPlugin{
}
