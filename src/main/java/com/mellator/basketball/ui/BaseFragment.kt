/*
 * Fixes the fragment setup order. extractArguments() runs in onCreate. onCreateView then inflates
 * getLayout(), calls initRepository() and only then initialize(view), so initialize can rely on
 * the repository and the parsed arguments.
 */
package com.mellator.basketball.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment: Fragment() {

    abstract fun getLayout(): Int

    abstract fun initialize(view: View)

    abstract val name: String

    abstract fun initRepository()

    abstract fun extractArguments()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extractArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayout(), container, false)
        initRepository()
        initialize(view)
        return view
    }
}
