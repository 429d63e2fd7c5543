// Stand-in for the Yandex runtime remote (server) error (map renderer not rebuilt).
package com.yandex.runtime.network;

public interface RemoteError extends com.yandex.runtime.Error {
}
