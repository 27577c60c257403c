#!/usr/bin/env bash
# Starts the app under Robolectric with the translator stand-in; see README.md.
# Usage: ./start.sh [calls file] [--wav speech.wav] [--no-server]   (calls from standard input without a file)
set -euo pipefail
cd "$(dirname "$0")"
[ -d node_modules/cordova-android ] || npm ci </dev/null >&2
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
    -Drobolectric.usePreinstrumentedJars=false \
    -Dmaven.repo.local="${MAVEN_REPO_LOCAL:-$HOME/.m2/repository}" \
    io.eqd.eqingdao.Console "$@"
