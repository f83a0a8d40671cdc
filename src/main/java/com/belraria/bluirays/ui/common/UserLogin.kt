/*
 * Declares UserLogin as an empty class with no members.
 */
package com.belraria.bluirays.ui.common

class UserLogin
