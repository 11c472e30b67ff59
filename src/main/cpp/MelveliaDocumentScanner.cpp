// JNI side of ch.melvelia.document_scanner.scanner.MelveliaDocumentScanner over OpenCV.
// Corners travel as x,y pairs in the order top-left, top-right, bottom-right, bottom-left; results
// are the ordinals of SMScanResult.ImageTestResult.
#include <jni.h>

#include <algorithm>
#include <cmath>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

namespace {

enum ImageTestResult { SUCCESS = 0, NOT_4_EDGES = 1, AREA_TO_SMALL = 2, LINES_NOT_STRAIGHT = 3, FAILED = 4 };

double minimumArea = 0.1;  // share of the image a document must cover
double lineInset = 0.99;   // corners are pulled towards the centre by this factor

cv::Mat &mat(jlong address) { return *reinterpret_cast<cv::Mat *>(address); }

// Orders four points top-left, top-right, bottom-right, bottom-left (clockwise on screen).
std::vector<cv::Point2f> clockwise(std::vector<cv::Point2f> points) {
    cv::Point2f centre(0, 0);
    for (const auto &p : points) centre += p * 0.25f;
    std::sort(points.begin(), points.end(), [&](const cv::Point2f &a, const cv::Point2f &b) {
        return std::atan2(a.y - centre.y, a.x - centre.x) < std::atan2(b.y - centre.y, b.x - centre.x);
    });
    auto first = std::min_element(points.begin(), points.end(),
                                  [](const cv::Point2f &a, const cv::Point2f &b) { return a.x + a.y < b.x + b.y; });
    std::rotate(points.begin(), first, points.end());
    return points;
}

cv::Mat gray(const cv::Mat &in) {
    cv::Mat out;
    if (in.channels() == 4) cv::cvtColor(in, out, cv::COLOR_BGRA2GRAY);
    else if (in.channels() == 3) cv::cvtColor(in, out, cv::COLOR_BGR2GRAY);
    else out = in.clone();
    return out;
}

cv::Mat colour(const cv::Mat &in) {
    cv::Mat out;
    if (in.channels() == 4) cv::cvtColor(in, out, cv::COLOR_BGRA2BGR);
    else if (in.channels() == 1) cv::cvtColor(in, out, cv::COLOR_GRAY2BGR);
    else out = in.clone();
    return out;
}

void warp(const cv::Mat &src, cv::Mat &dst, const std::vector<cv::Point2f> &c) {
    float width = std::max(cv::norm(c[1] - c[0]), cv::norm(c[2] - c[3]));
    float height = std::max(cv::norm(c[3] - c[0]), cv::norm(c[2] - c[1]));
    if (width < 1 || height < 1) {
        dst = src.clone();
        return;
    }
    std::vector<cv::Point2f> target = {{0, 0}, {width - 1, 0}, {width - 1, height - 1}, {0, height - 1}};
    cv::warpPerspective(src, dst, cv::getPerspectiveTransform(c, target), cv::Size((int) width, (int) height));
}

}  // namespace

extern "C" {

JNIEXPORT void JNICALL Java_ch_melvelia_document_1scanner_scanner_MelveliaDocumentScanner_initLib(
        JNIEnv *, jobject, jdouble threshold, jdouble inset) {
    minimumArea = threshold;
    lineInset = inset;
}

JNIEXPORT jstring JNICALL Java_ch_melvelia_document_1scanner_scanner_MelveliaDocumentScanner_getTest(JNIEnv *env, jobject) {
    return env->NewStringUTF("MelveliaDocumentScanner on OpenCV " CV_VERSION);
}

JNIEXPORT jint JNICALL Java_ch_melvelia_document_1scanner_scanner_MelveliaDocumentScanner_processImage(
        JNIEnv *env, jobject, jlong input, jdoubleArray corners) {
    const cv::Mat &image = mat(input);
    if (image.empty()) return FAILED;
    double scale = std::min(1.0, 500.0 / std::max(image.cols, image.rows));
    cv::Mat small, binary;
    cv::resize(gray(image), small, cv::Size(), scale, scale, cv::INTER_AREA);
    cv::GaussianBlur(small, small, cv::Size(5, 5), 0);
    cv::threshold(small, binary, 0, 255, cv::THRESH_BINARY | cv::THRESH_OTSU);
    cv::morphologyEx(binary, binary, cv::MORPH_CLOSE, cv::getStructuringElement(cv::MORPH_RECT, cv::Size(5, 5)));
    std::vector<std::vector<cv::Point>> contours;
    cv::findContours(binary, contours, cv::RETR_EXTERNAL, cv::CHAIN_APPROX_SIMPLE);
    if (contours.empty()) return FAILED;
    auto largest = std::max_element(contours.begin(), contours.end(), [](const auto &a, const auto &b) {
        return cv::contourArea(a) < cv::contourArea(b);
    });
    double imageArea = (double) small.cols * small.rows;
    // A contour along the whole frame is the background, not a page.
    if (cv::contourArea(*largest) > 0.98 * imageArea) return FAILED;
    std::vector<cv::Point> quad;
    cv::approxPolyDP(*largest, quad, 0.02 * cv::arcLength(*largest, true), true);
    if (quad.size() != 4) return NOT_4_EDGES;
    if (!cv::isContourConvex(quad)) return LINES_NOT_STRAIGHT;
    std::vector<cv::Point2f> points(quad.begin(), quad.end());
    points = clockwise(points);
    cv::Point2f centre = (points[0] + points[1] + points[2] + points[3]) * 0.25f;
    double values[8];
    for (int i = 0; i < 4; i++) {
        cv::Point2f p = centre + (points[i] - centre) * (float) lineInset;
        values[2 * i] = std::clamp(p.x / small.cols, 0.0f, 1.0f);
        values[2 * i + 1] = std::clamp(p.y / small.rows, 0.0f, 1.0f);
    }
    env->SetDoubleArrayRegion(corners, 0, 8, values);
    return cv::contourArea(quad) < minimumArea * imageArea ? AREA_TO_SMALL : SUCCESS;
}

JNIEXPORT void JNICALL Java_ch_melvelia_document_1scanner_scanner_MelveliaDocumentScanner_cropImageWithPerspective(
        JNIEnv *env, jobject, jlong source, jlong warped, jintArray corners) {
    jint c[8];
    env->GetIntArrayRegion(corners, 0, 8, c);
    warp(mat(source), mat(warped), {{(float) c[0], (float) c[1]}, {(float) c[2], (float) c[3]},
                                    {(float) c[4], (float) c[5]}, {(float) c[6], (float) c[7]}});
}

JNIEXPORT void JNICALL Java_ch_melvelia_document_1scanner_scanner_MelveliaDocumentScanner_cropImageWithPerspectiveDebug(
        JNIEnv *env, jobject, jlong source, jlong warped, jobject list) {
    jclass listClass = env->GetObjectClass(list);
    jmethodID get = env->GetMethodID(listClass, "get", "(I)Ljava/lang/Object;");
    std::vector<cv::Point2f> corners;
    for (int i = 0; i < 4; i++) {
        jobject point = env->CallObjectMethod(list, get, i);
        jclass pointClass = env->GetObjectClass(point);
        corners.emplace_back(env->GetFloatField(point, env->GetFieldID(pointClass, "x", "F")),
                             env->GetFloatField(point, env->GetFieldID(pointClass, "y", "F")));
    }
    warp(mat(source), mat(warped), corners);
}

JNIEXPORT void JNICALL Java_ch_melvelia_document_1scanner_scanner_MelveliaDocumentScanner_rotateImage(
        JNIEnv *, jobject, jlong input, jlong output, jint flag) {
    switch (((flag % 4) + 4) % 4) {
        case 1: cv::rotate(mat(input), mat(output), cv::ROTATE_90_CLOCKWISE); break;
        case 2: cv::rotate(mat(input), mat(output), cv::ROTATE_180); break;
        case 3: cv::rotate(mat(input), mat(output), cv::ROTATE_90_COUNTERCLOCKWISE); break;
        default: mat(input).copyTo(mat(output));
    }
}

JNIEXPORT void JNICALL Java_ch_melvelia_document_1scanner_scanner_MelveliaDocumentScanner_resizeImageWithScale(
        JNIEnv *, jobject, jlong input, jlong output, jdouble scale) {
    cv::resize(mat(input), mat(output), cv::Size(), scale, scale, cv::INTER_AREA);
}

JNIEXPORT void JNICALL Java_ch_melvelia_document_1scanner_scanner_MelveliaDocumentScanner_colorToGrayscale(
        JNIEnv *, jobject, jlong input, jlong output) {
    mat(output) = gray(mat(input));
}

JNIEXPORT void JNICALL Java_ch_melvelia_document_1scanner_scanner_MelveliaDocumentScanner_colorToBlackWhite(
        JNIEnv *, jobject, jlong input, jlong output) {
    cv::adaptiveThreshold(gray(mat(input)), mat(output), 255, cv::ADAPTIVE_THRESH_GAUSSIAN_C, cv::THRESH_BINARY, 25, 15);
}

JNIEXPORT void JNICALL Java_ch_melvelia_document_1scanner_scanner_MelveliaDocumentScanner_colorToMagicColor(
        JNIEnv *, jobject, jlong input, jlong output) {
    std::vector<cv::Mat> channels;
    cv::split(colour(mat(input)), channels);
    for (auto &channel : channels) {
        cv::normalize(channel, channel, 0, 255, cv::NORM_MINMAX);
        channel.convertTo(channel, -1, 1.4, -40);
    }
    cv::merge(channels, mat(output));
}

JNIEXPORT void JNICALL Java_ch_melvelia_document_1scanner_scanner_MelveliaDocumentScanner_colorToParchmentColor(
        JNIEnv *, jobject, jlong input, jlong output) {
    cv::Mat light = gray(mat(input));
    std::vector<cv::Mat> channels(3);
    light.convertTo(channels[0], -1, 180.0 / 255.0);  // blue
    light.convertTo(channels[1], -1, 225.0 / 255.0);  // green
    light.convertTo(channels[2], -1, 245.0 / 255.0);  // red
    cv::merge(channels, mat(output));
}

JNIEXPORT void JNICALL Java_ch_melvelia_document_1scanner_scanner_MelveliaDocumentScanner_convexHullForRectangle(
        JNIEnv *env, jobject, jintArray input, jintArray output) {
    jint c[8];
    env->GetIntArrayRegion(input, 0, 8, c);
    std::vector<cv::Point2f> points;
    for (int i = 0; i < 4; i++) points.emplace_back((float) c[2 * i], (float) c[2 * i + 1]);
    points = clockwise(points);
    for (int i = 0; i < 4; i++) {
        c[2 * i] = (jint) points[i].x;
        c[2 * i + 1] = (jint) points[i].y;
    }
    env->SetIntArrayRegion(output, 0, 8, c);
}

}
