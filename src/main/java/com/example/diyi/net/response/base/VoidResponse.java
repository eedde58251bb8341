/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.example.diyi.net.response.base;

public class VoidResponse {
}
