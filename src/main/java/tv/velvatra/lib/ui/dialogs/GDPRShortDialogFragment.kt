/*
 * Shows an agree/disagree dialog that the user cannot cancel, and reports the choice through a
 * Callback set by the host. Each button notifies the callback if one is set, then dismisses.
 * canBeExitByUser returns false and onBackPressListener is empty, so touch-outside and back do not
 * close it, and the buttons are the user's way out.
 */
package tv.velvatra.lib.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import tv.velvatra.lib.databinding.DialogGdprShortBinding

class GDPRShortDialogFragment: BaseDialogFragment<DialogGdprShortBinding>() {
    companion object {
        private const val SUCCESS_MESSAGE = "successMessage"

        fun newInstance(): GDPRShortDialogFragment {
            return GDPRShortDialogFragment()
        }

        /**
         * Arguments put in the bundle survive fragment recreation, unlike fields set directly on
         * the instance.
         */
        fun newInstance(mailMessage: String?): GDPRShortDialogFragment {
            val fragment = GDPRShortDialogFragment()
            val args = Bundle()

            args.putString(SUCCESS_MESSAGE, mailMessage)

            fragment.arguments = args
            return fragment
        }
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogGdprShortBinding
        get() = DialogGdprShortBinding::inflate

    /**
     * A plain field that is not saved with the fragment, so setCallback must be called after
     * creating the instance and again after any recreation.
     */
    private var callback: Callback? = null

    override fun beforeInit() {

    }

    override fun getBundle(arguments: Bundle?) {

    }

    override fun init(view: View?) {

    }

    override fun afterInit() {

    }

    override fun setViewsClickListeners() {
        // The callback runs before dismiss, so the host gets the choice while the dialog is still
        // attached.
        binding.btnAgree.setOnClickListener {
            callback?.onPermissionsGranted()
            dismiss()
        }

        binding.btnDisagree.setOnClickListener {
            callback?.onPermissionsDenied()
            dismiss()
        }
    }

    override fun canBeExitByUser(): Boolean {
        return false
    }

    override fun onBackPressListener() {

    }

    override fun subscribeToViewModel() {

    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    interface Callback {
        fun onPermissionsGranted()
        fun onPermissionsDenied()
    }
}
