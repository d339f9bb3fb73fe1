// Stand-in for the QR code camera view (a camera device, not rebuilt here): a plain view with the
// members this app calls and no camera. decodeFrame stands for a frame the camera decoded; it
// reaches the listener only while the camera is started and decoding is enabled.
package com.dlazaro66.qrcodereaderview

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View

class QRCodeReaderView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var listener: OnQRCodeReadListener? = null
    private var decodingEnabled = false
    var cameraStarted = false
        private set

    fun setOnQRCodeReadListener(listener: OnQRCodeReadListener) {
        this.listener = listener
    }

    fun setQRDecodingEnabled(enabled: Boolean) {
        decodingEnabled = enabled
    }

    fun setAutofocusInterval(intervalMs: Long) {}

    fun setBackCamera() {}

    fun startCamera() {
        cameraStarted = true
    }

    fun stopCamera() {
        cameraStarted = false
    }

    fun decodeFrame(text: String) {
        if (cameraStarted && decodingEnabled) listener?.onQRCodeRead(text, arrayOf())
    }

    interface OnQRCodeReadListener {
        fun onQRCodeRead(text: String?, points: Array<out PointF>?)
    }
}
