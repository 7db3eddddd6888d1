package com.solnevik.cn.core.login;

import androidx.core.content.FileProvider;

/**
 * QQ登录使用的FileProvider
 */
public class QQLoginFileProvider extends FileProvider {
}
