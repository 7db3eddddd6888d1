package com.solnevik.cn.core.utils;

/**
 * 按名称从R类中读取资源ID
 */
public class ResourceMan {

    /**
     * @param name  资源名称
     * @param clazz R的内部类，如 R.id.class
     * @return 资源ID，不存在时为0
     */
    public static int getResId(String name, Class<?> clazz) {
        try {
            return clazz.getField(name).getInt(null);
        } catch (Exception e) {
            LogUtils.e("ResourceMan", "未找到资源:" + name);
            return 0;
        }
    }
}
