// Stand-in for firebase-firestore-ktx (Firestore needs Google Play services and Google's servers):
// the extension that gives an app's in-memory Firestore.
package com.google.firebase.firestore.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

fun Firebase.firestore(app: FirebaseApp): FirebaseFirestore = FirebaseFirestore.getInstance(app)
