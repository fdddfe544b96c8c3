/* Stand-in for the closed native library libgpsencryption (GeoPoint.ltMapGpsEncryption):
 * shifts a WGS-84 fix into the map frame with the published WGS-84 -> GCJ-02 formula. */
#include <jni.h>
#include <math.h>

static const double PI = 3.14159265358979324;
static const double A = 6378245.0;               /* Krasovsky semi-major axis */
static const double EE = 0.00669342162296594323; /* Krasovsky eccentricity squared */

static double transform_lat(double x, double y) {
    double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(fabs(x));
    r += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0;
    r += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0;
    r += (160.0 * sin(y / 12.0 * PI) + 320.0 * sin(y * PI / 30.0)) * 2.0 / 3.0;
    return r;
}

static double transform_lon(double x, double y) {
    double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(fabs(x));
    r += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0;
    r += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0;
    r += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0;
    return r;
}

/* pos[0] = longitude, pos[1] = latitude, both in 1e-5 degree; overwritten in place. */
JNIEXPORT jint JNICALL Java_com_veltebex_mapapi_GeoPoint_ltMapGpsEncryption(JNIEnv *env, jobject obj, jintArray pos) {
    jint p[2];
    (void)obj;
    if (pos == NULL || (*env)->GetArrayLength(env, pos) < 2) return -1;
    (*env)->GetIntArrayRegion(env, pos, 0, 2, p);
    double lon = p[0] / 1e5, lat = p[1] / 1e5;
    if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) return 0; /* outside China */
    double dlat = transform_lat(lon - 105.0, lat - 35.0);
    double dlon = transform_lon(lon - 105.0, lat - 35.0);
    double rad = lat / 180.0 * PI;
    double magic = sin(rad);
    magic = 1 - EE * magic * magic;
    double sq = sqrt(magic);
    dlat = (dlat * 180.0) / ((A * (1 - EE)) / (magic * sq) * PI);
    dlon = (dlon * 180.0) / (A / sq * cos(rad) * PI);
    p[0] = (jint)lround((lon + dlon) * 1e5);
    p[1] = (jint)lround((lat + dlat) * 1e5);
    (*env)->SetIntArrayRegion(env, pos, 0, 2, p);
    return 0;
}
