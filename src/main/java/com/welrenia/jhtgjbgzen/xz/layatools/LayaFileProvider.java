/*
 * Empty androidx FileProvider subclass that inherits all its behaviour unchanged.
 */
package com.welrenia.jhtgjbgzen.xz.layatools;

import androidx.core.content.FileProvider;

public class LayaFileProvider extends FileProvider {
}
