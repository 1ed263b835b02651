/*
 * Checked exception with no message or fields, declared empty.
 */
package fr.selretro.HomeDesign3D;

public class UnsupportedVersionException extends Exception {
}
