#!/bin/sh
# Stand-in for the rooted phone that the app runs on. Runs the given command with /system as a
# private tmpfs (this mount namespace only), mounted read-only and holding the stock etc/hosts, and
# with an su in front of PATH that hands on to this machine's su. The su refuses, as on a phone
# without root, while the file "$ROOTED_DEVICE/unrooted" exists (tests create it).
# Needs root, as this machine's su and unshare -m do.
set -e
if [ -z "$ROOTED_DEVICE" ]; then
    ROOTED_DEVICE=$(mktemp -d)
    export ROOTED_DEVICE
    mkdir -p /system
    status=0
    unshare -m "$0" "$@" || status=$?
    rm -rf "$ROOTED_DEVICE"
    exit $status
fi

mount -t tmpfs tmpfs /system
mkdir /system/etc
printf '127.0.0.1       localhost\n::1             ip6-localhost\n' > /system/etc/hosts
chmod 644 /system/etc/hosts
mount -o remount,ro /system

mkdir -p "$ROOTED_DEVICE/bin"
cat > "$ROOTED_DEVICE/bin/su" <<SU
#!/bin/sh
if [ -e "\$ROOTED_DEVICE/unrooted" ]; then
    echo "su: permission denied" >&2
    exit 1
fi
exec $(command -v su) "\$@"
SU
chmod 755 "$ROOTED_DEVICE/bin/su"
PATH="$ROOTED_DEVICE/bin:$PATH"
exec "$@"
