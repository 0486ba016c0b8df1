/*
 * Empty final class with no members, fields or methods at all.
 */
package com.jockeyjs;

public final class Manifest
{
}
