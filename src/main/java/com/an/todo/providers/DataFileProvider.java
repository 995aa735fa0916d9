/*
 * Subclasses androidx FileProvider unchanged, so it behaves exactly like FileProvider under its
 * own name.
 */
package com.an.todo.providers;

import androidx.core.content.FileProvider;

public class DataFileProvider extends FileProvider {
}
