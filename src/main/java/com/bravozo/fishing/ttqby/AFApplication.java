/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.bravozo.fishing.ttqby;

public class AFApplication {
}
