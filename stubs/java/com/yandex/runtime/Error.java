// Stand-in for the Yandex runtime error type (map renderer not rebuilt).
package com.yandex.runtime;

public interface Error {
}
