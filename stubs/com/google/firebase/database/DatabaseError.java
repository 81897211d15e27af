// Stand-in for the Firebase Realtime Database client (stubs/): only passed to onCancelled.
package com.google.firebase.database;

public class DatabaseError {
}
