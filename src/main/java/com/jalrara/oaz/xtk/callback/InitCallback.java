package com.jalrara.oaz.xtk.callback;

/** Told how AdManager.init went. */
public interface InitCallback {
    void onSuccess();

    void onError(String error);
}
