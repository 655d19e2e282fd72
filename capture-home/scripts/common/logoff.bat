#!/bin/sh
# Stands in for the instrument's Windows logoff script (quit in LOGOFF mode runs it and waits for it): no session is
# closed on this machine; the request is written to the log folder.
echo "$(date '+%Y-%m-%d %H:%M:%S') logoff $*" >> "$(dirname "$0")/../../log/logoff.log"
