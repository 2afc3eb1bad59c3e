/* Stand-in for the speech SDK's native library fssdk: no speech recognition. */
#include <jni.h>
