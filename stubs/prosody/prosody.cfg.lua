-- Prosody 0.12 config for Matchday's chat on this machine: loopback only, TLS required, in-band
-- registration, one MUC service. Its data, pidfile, admin socket, log and certificate (localhost.crt
-- and .key, which stubs/run makes) live in the scratch folder named by $PROSODY_DATA (stubs/run makes
-- a fresh one). Always pass it with --config:
--   PROSODY_DATA=/tmp/x prosody --config stubs/prosody/prosody.cfg.lua
local data = os.getenv("PROSODY_DATA")
if not data or data == "" then error("PROSODY_DATA must name a scratch folder for prosody's data") end

data_path = data
pidfile = data .. "/prosody.pid"
certificates = data
log = { info = data .. "/prosody.log" }
run_as_root = true
daemonize = false

interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = {}
modules_disabled = { "s2s" }

modules_enabled = { "tls", "roster", "saslauth", "disco", "register", "ping", "admin_shell" }
authentication = "internal_plain"
storage = "internal"
allow_registration = true
c2s_require_encryption = true
s2s_require_encryption = false

VirtualHost "localhost"

Component "conference.localhost" "muc"
	restrict_room_creation = false
	muc_room_default_public = true
	muc_room_default_persistent = true
