/*
 * Stand-in for the device-identifier SDK's native library libmsaoaidsec.so, which App.onCreate
 * loads with System.loadLibrary. The real library reads hardware identifiers on a device; this
 * host has none, so the stand-in is empty: it only lets the library load. The build compiles it
 * with gcc into target/native, on the machine's own architecture.
 */
int msaoaidsec_stand_in;
