/*
 * Adds nothing to FileProvider; all content-URI behaviour comes from the inherited class.
 */
package com.almeza.android;

import androidx.core.content.FileProvider;

public class JunYouFileProvider extends FileProvider {
}
