/*
 * Receives a network call's outcome, either an error or a typed value, each paired with a status
 * code.
 */
package com.orange.app.network;

import com.orange.session.model.ErrorOrange;

public interface CallbackNetworkResult <T> {


    void onError(ErrorOrange error, int statusCode);
    void onSuccess(T value, int statusCode);

}
