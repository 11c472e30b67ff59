#!/usr/bin/env bash
# Builds the project's JNI library over Debian's OpenCV into target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
java_home=$1
mkdir -p target/native
jni=(-shared -fPIC -O2 -std=c++17 -I"$java_home/include" -I"$java_home/include/linux")
if [ -f src/main/cpp/MelveliaDocumentScanner.cpp ]; then
  g++ "${jni[@]}" -I/usr/include/opencv4 src/main/cpp/MelveliaDocumentScanner.cpp \
    -lopencv_imgproc -lopencv_core -o target/native/libMelveliaDocumentScanner.so
fi
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" stubs/native/monoruntime.c \
  -lffi -o target/native/libmonoruntime.so
