/*
 * wefiJni: the native readers behind com.bratenor.engine.statistics.TrafficCounter.
 * readLong reads the decimal counter in a statistics file (-1 when it can't);
 * readInterfaceTable reads an interface's received and sent bytes from /proc/net/dev
 * (null when the interface is not listed).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jlong JNICALL
Java_com_bratenor_engine_statistics_TrafficCounter_readLong(JNIEnv *env, jclass cls, jstring file_name)
{
    const char *path;
    FILE *file;
    long long value = -1;

    if (file_name == NULL)
        return -1;
    path = (*env)->GetStringUTFChars(env, file_name, NULL);
    if (path == NULL)
        return -1;
    file = fopen(path, "r");
    (*env)->ReleaseStringUTFChars(env, file_name, path);
    if (file == NULL)
        return -1;
    if (fscanf(file, "%lld", &value) != 1)
        value = -1;
    fclose(file);
    return (jlong) value;
}

JNIEXPORT jlongArray JNICALL
Java_com_bratenor_engine_statistics_TrafficCounter_readInterfaceTable(JNIEnv *env, jclass cls, jstring iface_name)
{
    const char *iface;
    char line[512];
    FILE *file;
    jlongArray result = NULL;
    size_t len;

    if (iface_name == NULL)
        return NULL;
    file = fopen("/proc/net/dev", "r");
    if (file == NULL)
        return NULL;
    iface = (*env)->GetStringUTFChars(env, iface_name, NULL);
    if (iface == NULL)
    {
        fclose(file);
        return NULL;
    }
    len = strlen(iface);
    while (result == NULL && fgets(line, sizeof(line), file) != NULL)
    {
        char *name = line;
        unsigned long long v[9];
        while (*name == ' ')
            name++;
        /* "iface: rx_bytes packets errs drop fifo frame compressed multicast tx_bytes ..." */
        if (strncmp(name, iface, len) == 0 && name[len] == ':'
            && sscanf(name + len + 1, "%llu %llu %llu %llu %llu %llu %llu %llu %llu",
                      &v[0], &v[1], &v[2], &v[3], &v[4], &v[5], &v[6], &v[7], &v[8]) == 9)
        {
            jlong values[2];
            values[0] = (jlong) v[0];
            values[1] = (jlong) v[8];
            result = (*env)->NewLongArray(env, 2);
            if (result != NULL)
                (*env)->SetLongArrayRegion(env, result, 0, 2, values);
        }
    }
    (*env)->ReleaseStringUTFChars(env, iface_name, iface);
    fclose(file);
    return result;
}
