/*
 * Unchecked exception type with no added fields or behaviour.
 */
package com.weldabex.pairwise.filehandler;

public class FileHandlerException extends RuntimeException {
}
