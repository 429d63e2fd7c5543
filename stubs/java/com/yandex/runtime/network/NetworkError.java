// Stand-in for the Yandex runtime network error (map renderer not rebuilt).
package com.yandex.runtime.network;

public interface NetworkError extends com.yandex.runtime.Error {
}
