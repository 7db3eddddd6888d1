/*
 * Replacement for the Kalle HTTP client (not served by any registry here): turns a response into
 * a SimpleResponse.
 */
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Response;

import java.lang.reflect.Type;

public interface Converter {

    <S, F> SimpleResponse<S, F> convert(Type succeed, Type failed, Response response, boolean fromCache)
            throws Exception;
}
