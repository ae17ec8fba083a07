/* Stand-in for the photo-filter library's native part: Final_Activity loads this library by name, and the
 * Java stand-in filters in stubs/java do their pixel work without it, so it holds nothing. */
