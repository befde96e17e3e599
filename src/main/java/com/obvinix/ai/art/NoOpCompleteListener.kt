package com.obvinix.ai.art

import com.dalnonia.login.googlelogin.OnCompleteListener

/**
 * OnCompleteListener that does nothing.
 */
class NoOpCompleteListener : OnCompleteListener {
    /**
     * Completion starts no action, so callers needing no follow-up can pass this.
     */
    override fun onComplete() { /* No-op */ }
}
