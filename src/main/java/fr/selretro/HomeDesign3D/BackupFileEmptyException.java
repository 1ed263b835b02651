/*
 * Checked exception that carries no message or fields of its own; callers must catch or declare
 * it.
 */
package fr.selretro.HomeDesign3D;

public class BackupFileEmptyException extends Exception {
}
