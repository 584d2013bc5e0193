/*
 * Stand-in for the dm7 ZBar scanner library's camera view (a device, not rebuilt here; its decoder
 * is native Android code that can't load on the JVM). It decodes nothing by itself: a run or a test
 * hands it a scanned Result through scan, as the camera would. As with the real view, a result
 * reaches the handler only while the camera runs, in one of the formats set, and the preview then
 * waits for resumeCameraPreview before it delivers another.
 */
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ZBarScannerView extends FrameLayout {
    private ResultHandler resultHandler;
    private List<BarcodeFormat> formats = new ArrayList<>(BarcodeFormat.ALL_FORMATS);
    private boolean previewing;

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public ZBarScannerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = new ArrayList<>(formats);
    }

    public void startCamera() {
        previewing = true;
    }

    public void stopCamera() {
        previewing = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        previewing = true;
    }

    /** What the camera's decoder does with a code in view; true when the handler got it. */
    public boolean scan(Result result) {
        if (!previewing || resultHandler == null || !formats.contains(result.getBarcodeFormat())) {
            return false;
        }
        previewing = false;
        resultHandler.handleResult(result);
        return true;
    }
}
