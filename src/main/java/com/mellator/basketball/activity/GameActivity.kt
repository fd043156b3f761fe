/*
 * Shows the game screen. onCreate places the clock fragment in the game container under the
 * dashboard title. showFragment remembers which fragment is current. Whenever this activity starts
 * a search intent, it tags the intent with that fragment's name under "TARGET_FRAGMENT", so the
 * started activity receives it.
 */
package com.mellator.basketball.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.mellator.basketball.R
import com.mellator.basketball.fragment.ClockFragment
import com.mellator.basketball.ui.BaseFragment

class GameActivity : AppCompatActivity() {

    /**
     * Null until the first showFragment; its name is used both to skip repeat replacements and to
     * tag search intents.
     */
    var fragment: BaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)
        initialize()
    }

    private fun initialize() {
        showFragment(ClockFragment.newInstance(), R.string.toolbar_dashboard)
    }

    override fun onSearchRequested(): Boolean {
        return super.onSearchRequested()
    }

    private fun showFragment(fragment: BaseFragment) {
        // Skip replacing when the same fragment is already shown
        if (this.fragment != null && fragment.name == this.fragment?.name) return
        this.fragment = fragment
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_game_fragment, fragment, fragment.name)
                .commit()
    }

    private fun showFragment(fragment: BaseFragment, appTitle: Int) {
        // With no action bar, the safe call skips the title and the fragment is still shown.
        supportActionBar?.setTitle(appTitle)
        showFragment(fragment)
    }

    override fun startActivity(intent: Intent) {
        // Only search intents are tagged; all other intents start unchanged.
        if(Intent.ACTION_SEARCH == intent.action) {
            // Puts a null name when no fragment has been shown yet.
            intent.putExtra("TARGET_FRAGMENT", fragment?.name)
        }
        super.startActivity(intent)
    }

    companion object {
        val TAG: String = GameActivity::class.java.name
    }
}
