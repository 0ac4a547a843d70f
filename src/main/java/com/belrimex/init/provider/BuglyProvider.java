/*
 * FileProvider subclass that adds no behavior of its own.
 */
package com.belrimex.init.provider;

import androidx.core.content.FileProvider;

public class BuglyProvider extends FileProvider {
}
