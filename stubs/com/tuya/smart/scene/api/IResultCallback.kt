// Stand-in for the Tuya scene SDK's IResultCallback: the answer to a scene call.
package com.tuya.smart.scene.api

interface IResultCallback<T> {
    fun onSuccess(result: T)
}
