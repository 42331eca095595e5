/*
 * Declares an empty LoginViewEvent subclass that carries no data and acts as a marker.
 */
package com.zalsanex.zalsanex.ui.activities.user

class ResetSucceeded: LoginViewEvent() {

}
