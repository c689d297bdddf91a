/*
 * Gives view-binding dialog fragments a fixed setup order, owns the binding's lifetime and stops
 * the same dialog from being shown twice. onCreateView inflates through the subclass's
 * bindingInflater. onViewCreated applies the cancel policy from canBeExitByUser, then runs the
 * subclass hooks in a set order, and onDestroyView drops the binding. A private isShowing flag is
 * set by show once its transaction commits and cleared by onDismiss, so repeated show calls while
 * the dialog is up do nothing.
 */
package tv.velvatra.lib.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

abstract class BaseDialogFragment<VB: ViewBinding> : DialogFragment() {
    private var _binding: ViewBinding? = null

    abstract val bindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> VB
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the cast of a null
     * _binding to the non-null VB fails.
     */
    @Suppress("UNCHECKED_CAST")
    protected val binding get() = _binding as VB

    protected abstract fun beforeInit()
    protected abstract fun getBundle(arguments: Bundle?)
    protected abstract fun init(view: View?)
    protected abstract fun afterInit()
    protected abstract fun setViewsClickListeners()
    protected abstract fun canBeExitByUser(): Boolean
    protected abstract fun onBackPressListener()
    protected abstract fun subscribeToViewModel()

    companion object {
        private const val TAG = "BaseDialogFragment"
    }

    private var isShowing = false

    /**
     * Does nothing when the fragment is detached or no view in the activity has focus.
     */
    protected fun hideKeyboard() {
        if (activity != null) {
            val view = requireActivity().currentFocus
            if (view != null) {
                val inputMethodManager =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    fun isShowing(): Boolean {
        return isShowing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Back key events are consumed and routed to onBackPressListener, so back closes the
        // dialog only if the subclass dismisses it there; other keys return false and keep their
        // default handling.
        dialog.setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressListener()
                true
            } else {
                false
            }
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = bindingInflater.invoke(inflater, container, false)
        return requireNotNull(_binding).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment, which can outlive its view, does not keep the destroyed view
        // hierarchy reachable.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        setShowing(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs first so the cancel policy is in place before any subclass hook, and getBundle
        // precedes beforeInit and init so those hooks can use argument values.
        initBaseDialogFeatures()
        getBundle(arguments)
        beforeInit()
        init(view)
        afterInit()
        setViewsClickListeners()
        subscribeToViewModel()
    }

    private fun initBaseDialogFeatures() {
        val isCanceledOnTouchOutside = canBeExitByUser()

        // One flag drives the fragment's isCancelable, the dialog's cancelable state and
        // touch-outside cancelling, so these three settings always agree.
        isCancelable = isCanceledOnTouchOutside
        if (dialog != null) {
            dialog!!.setCancelable(isCanceledOnTouchOutside)
        }

        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Returns early while a previous show is active. If the commit throws
        // IllegalStateException, as after the host's state is saved, the error is only logged,
        // isShowing stays false, and a later call can try again.
        if (isShowing) return
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
            isShowing = true
        } catch (e: IllegalStateException) {
            Log.d(TAG, "FragmentTransaction Exception $e")
        }
    }

    private fun isValidString(str: String?): Boolean {
        return !TextUtils.isEmpty(str)
    }

    /**
     * Null or empty messages are skipped rather than shown as a blank toast.
     */
    protected fun toast(message: String?) {
        if (isValidString(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }

    private fun setShowing(showing: Boolean) {
        isShowing = showing
    }
}
