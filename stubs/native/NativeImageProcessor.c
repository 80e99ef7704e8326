/* Stand-in for the photofilters library's native part, libNativeImageProcessor: it only loads.
   The filters in stubs/java do their pixel work in Java. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
