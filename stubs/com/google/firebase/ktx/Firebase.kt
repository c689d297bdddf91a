// Stand-in for firebase-common-ktx (needs Google Play services): the receiver of the ktx helpers.
package com.google.firebase.ktx

object Firebase
