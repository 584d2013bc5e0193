/*
 * Groups stateless static entry points that each forward to one platform or Material component
 * call: building a resources loader, an inspection exception or a file system exception, reading a
 * view's autofill id or root window insets, and setting autofill, focus-highlight and handwriting
 * properties on given views. Each call stands alone, with no shared state and no required order.
 * Two methods have empty bodies.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package kotlin.io.path

import android.content.res.loader.ResourcesLoader
import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId
import android.view.inspector.InspectionCompanion
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.search.SearchBar
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textfield.TextInputLayout
import java.nio.file.FileSystemException

/** Static wrappers that call newer platform APIs. */
object ExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun createResourcesLoader(): ResourcesLoader = ResourcesLoader()

    @JvmStatic
    fun autofillId(layout: TextInputLayout): AutofillId? = layout.autofillId

    @JvmStatic
    fun createUninitializedPropertyMapException(): InspectionCompanion.UninitializedPropertyMapException =
        InspectionCompanion.UninitializedPropertyMapException()

    /**
     * The string goes to the single-argument constructor, which takes it as the file name.
     */
    @JvmStatic
    fun fileSystemException(s: String): FileSystemException = FileSystemException(s)

    @JvmStatic
    fun noOp() {}

    @JvmStatic
    fun onProvideAutofillVirtualStructure(layout: TextInputLayout, structure: ViewStructure, action: Int) {
        layout.onProvideAutofillVirtualStructure(structure, action)
    }

    @JvmStatic
    fun noOp2() {}

    @JvmStatic
    fun setDefaultFocusHighlightEnabled(view: NavigationBarItemView, enabled: Boolean) {
        // Assigning the property calls the view's setDefaultFocusHighlightEnabled setter.
        view.defaultFocusHighlightEnabled = enabled
    }

    @JvmStatic
    fun setHandwritingBoundsOffsets(bar: SearchBar, left: Float, top: Float, right: Float, bottom: Float) {
        bar.setHandwritingBoundsOffsets(left, top, right, bottom)
    }

    @JvmStatic
    fun setHandwritingDelegatorCallback(bar: SearchBar, callback: Runnable) {
        bar.handwritingDelegatorCallback = callback
    }

    /**
     * The getter may return null, so callers must handle null.
     */
    @JvmStatic
    fun rootWindowInsets(layout: BaseTransientBottomBar.SnackbarBaseLayout): WindowInsets? = layout.rootWindowInsets

    @JvmStatic
    fun onProvideAutofillStructure(layout: TextInputLayout, structure: ViewStructure, action: Int) {
        layout.onProvideAutofillStructure(structure, action)
    }
}
