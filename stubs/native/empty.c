/* Stand-in for the native libraries c++_shared and marsxlog that logging.XlogHelper loads: the
 * build compiles this empty file into both, as the Java xlog replacement in stubs/ does the work. */
