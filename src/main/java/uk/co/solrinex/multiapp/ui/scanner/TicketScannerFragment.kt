/*
 * Shows a camera QR scanner once camera permission is held, and hands the first decoded text to a
 * result screen. onResume does one of two things: it starts the camera through setView and
 * createCameraSource, or it asks for permission once per fragment instance. The permission
 * callback swaps in a fresh scanner fragment when permission is granted, or shows the denied
 * message when it is refused. onPause stops the camera, and a successful read replaces this
 * fragment with TicketScannerResultFragment on the back stack.
 */
package uk.co.solrinex.multiapp.ui.scanner

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.PointF
import android.os.Bundle
import android.util.Log

import androidx.core.app.ActivityCompat

import com.dlazaro66.qrcodereaderview.QRCodeReaderView

import kotlinx.android.synthetic.main.fragment_ticket_scanner.view.*

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.ui.base.BaseFragmentWithoutViewModel
import uk.co.solrinex.multiapp.ui.scanner.result.TicketScannerResultFragment
import uk.co.solrinex.multiapp.util.makeVisible
import uk.co.solrinex.multiapp.util.visibleIf

class TicketScannerFragment : BaseFragmentWithoutViewModel(R.layout.fragment_ticket_scanner), QRCodeReaderView.OnQRCodeReadListener {

    private val logTag = "TicketScannerFragment"

    /**
     * Request code that onRequestPermissionsResult matches on; results for any other code are
     * ignored there.
     */
    private val cameraPermissionRequest = 1
    /**
     * Per-instance guard so a refused request is not repeated on every resume; after a refusal the
     * views stay as setView(false) left them.
     */
    private var cameraPermissionAsked = false

    override fun onResume() {
        super.onResume()
        if (hasCameraPermission()) {
            setView(true)
            createCameraSource()
        } else {
            if (!cameraPermissionAsked) {
                Log.w(logTag, "Camera permission is not granted. Requesting permission")
                requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraPermissionRequest)
                cameraPermissionAsked = true
            }
        }
    }

    /**
     * The camera stops whenever the fragment leaves the foreground; onResume starts it again if
     * permission is held.
     */
    override fun onPause() {
        super.onPause()
        requireView().qrScanner.stopCamera()
    }

    private fun hasCameraPermission() : Boolean {
        return ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * true shows the scanner and how-to text and hides both denied views; false does the reverse.
     */
    private fun setView(showCamera: Boolean) {
        requireView().cameraDeniedTitle.visibleIf(!showCamera)
        requireView().cameraDeniedMessage.visibleIf(!showCamera)
        requireView().qrScanner.visibleIf(showCamera)
        requireView().howTo.visibleIf(showCamera)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when(requestCode) {
            cameraPermissionRequest -> {
                // On grant, a fresh instance of this fragment goes in, so its own onResume finds
                // the permission and starts the camera.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requireActivity().supportFragmentManager.beginTransaction().replace(R.id.fragmentFrame, TicketScannerFragment()).commit()
                } else {
                    Log.w(logTag, "Camera permission not granted")
                    setView(false)
                }
            }
        }
    }

    override fun onQRCodeRead(text: String?, points: Array<out PointF>?) {
        // One read is enough; onResume turns decoding on again through createCameraSource.
        requireView().qrScanner.setQRDecodingEnabled(false)
        val fragment = TicketScannerResultFragment()
        val arguments = Bundle()
        arguments.putString(getString(R.string.argument_qr_url), text)
        fragment.arguments = arguments
        // Added to the back stack so Back returns here, where onResume restarts the camera.
        requireFragmentManager().beginTransaction().replace(R.id.fragmentFrame, fragment, "qrResults").addToBackStack(null).commit()
    }

    private fun createCameraSource() {
        requireView().qrScanner.setOnQRCodeReadListener(this)
        requireView().qrScanner.setQRDecodingEnabled(true)

        // Autofocus interval in milliseconds.
        requireView().qrScanner.setAutofocusInterval(200L)
        requireView().qrScanner.setBackCamera()
        requireView().qrScanner.makeVisible()
        requireView().qrScanner.startCamera()
    }
}
