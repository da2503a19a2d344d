package com.lanveria.godsdk.core;

import androidx.core.content.FileProvider;

/**
 * 扩展FileProvider<br>
 *
 */
public class GodSDKQQQpenFileProvider extends FileProvider{
}
