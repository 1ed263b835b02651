/*
 * Checked exception with no message or fields; it is empty, so a catch can only tell it apart by
 * type.
 */
package fr.selretro.HomeDesign3D;

public class BackupFileMissingException extends Exception {
}
