#!/usr/bin/env bash
# Starts the stand-in report server (ReportServer.java) on https://127.0.0.1:443, afresh: a
# server that an earlier start left running is stopped first, so every run begins from data.tsv
# (the tests change passwords and follows). The first start makes run/: a self-signed certificate for the three
# report hosts (server.p12) and the trust store that the app's JVM is given (truststore.p12).
# The hosts file beside this script maps the three names to 127.0.0.1.
set -e
cd "$(dirname "$0")"
mkdir -p run
if [ ! -f run/truststore.p12 ]; then
    rm -f run/server.p12 run/server.crt
    keytool -genkeypair -keystore run/server.p12 -storetype PKCS12 -storepass dailyreport -alias server \
        -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=reports.example" \
        -ext SAN=dns:reports.example,dns:bi.reports.example,dns:bi.dailyreport.example
    keytool -exportcert -keystore run/server.p12 -storepass dailyreport -alias server -file run/server.crt
    keytool -importcert -noprompt -keystore run/truststore.p12 -storetype PKCS12 -storepass dailyreport \
        -alias server -file run/server.crt
fi
if [ -f run/server.pid ]; then
    kill "$(cat run/server.pid)" 2>/dev/null || true
    for i in $(seq 1 40); do
        (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null || break
        sleep 0.25
    done
fi
nohup java ReportServer.java data.tsv run > run/server.log 2>&1 &
echo $! > run/server.pid
for i in $(seq 1 120); do
    kill -0 "$(cat run/server.pid)" 2>/dev/null || break
    if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
        exit 0
    fi
    sleep 0.5
done
echo "the report server stand-in did not start; see stubs/server/run/server.log" >&2
exit 1
