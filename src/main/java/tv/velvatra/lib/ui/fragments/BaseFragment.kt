package tv.velvatra.lib.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Base fragment that fixes the setup order in onViewCreated: the subclass supplies its view in
 * onCreateView, and every init step has run before onStart.
 */
abstract class BaseFragment : Fragment() {

    protected abstract fun getBundle(bundle: Bundle?)
    protected abstract fun beforeInit()
    protected abstract fun initFragment(v: View)
    protected abstract fun setDefaultViewsBehavior()
    protected abstract fun setViewsClickListeners()
    protected abstract fun subscribeToViewModel()
    protected abstract fun onFragmentInitializeReady()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every view creation runs the steps in this order, so each step can rely on those before
        // it. A recreated view runs them all again.
        getBundle(arguments)
        beforeInit()
        initFragment(view)
        setDefaultViewsBehavior()
        setViewsClickListeners()
        subscribeToViewModel()
        onFragmentInitializeReady()
    }
}
