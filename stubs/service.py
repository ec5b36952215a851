"""Stand-in for the shopping centre's web service (data.php on www.mall-data.example and
www.mall-feed.example), which can't be had here. It answers the ops the app calls from data.json,
keyed by site_id, and serves the images that data names from images/. It listens on 127.0.0.1
port 80, and on port 443 over TLS for the social feed, since the app's URLs carry no port; stubs/hosts
points both hosts at this machine. `service.py certificate DIR` first makes the service's key and a
self-signed certificate for both hosts in DIR, and DIR/truststore.p12, which the test JVM trusts;
`service.py DIR` then serves with them."""
import json
import os
import ssl
import subprocess
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_PATH = '/wp-content/plugins/mall-information/data.php'
HOSTS = ['www.mall-data.example', 'www.mall-feed.example']

with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    SITES = json.load(f)


def answer(op, params):
    """The JSON answer to one op of a known site; an unknown store gets an empty one."""
    site = SITES.get(params.get('site_id', ''), {})
    stores = site.get('stores', {})
    store_id = params.get('store_id')
    if op == 'get_hours':
        return {'hours_string': site['hours']} if site else {}
    if op == 'get_info':
        return {'mall_map_url': site['mall_map_url']} if site else {}
    if op == 'get_stores':
        return {key: {'name': store['name']} for key, store in stores.items()}
    if op == 'get_store':
        return stores.get(store_id, {})
    if op == 'get_social_feed':
        posts = [p for p in site.get('posts', []) if store_id is None or p['store_id'] == store_id]
        return posts[:int(params.get('number_posts', len(posts)))]
    if op == 'get_events':
        return site.get('events', {})
    if op == 'get_contacts':
        return site.get('contacts', '')
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path == DATA_PATH:
            params = {key: values[0] for key, values in parse_qs(url.query).items()}
            if params.get('site_id') not in SITES:
                return self.send(404, 'text/plain', b'unknown site')
            result = answer(params.get('op'), params)
            if result is not None:
                return self.send(200, 'application/json', json.dumps(result).encode())
        elif url.path.startswith('/images/'):
            path = os.path.join(HERE, 'images', os.path.basename(url.path))
            if os.path.isfile(path):
                with open(path, 'rb') as image:
                    return self.send(200, 'image/png', image.read())
        self.send(404, 'text/plain', b'not found')

    def log_message(self, *args):
        pass

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def make_certificate(folder):
    os.makedirs(folder, exist_ok=True)
    key, cert, store = (os.path.join(folder, name) for name in ('key.pem', 'cert.pem', 'truststore.p12'))
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '2', '-subj', '/CN=' + HOSTS[0],
                    '-addext', 'subjectAltName=' + ','.join('DNS:' + host for host in HOSTS),
                    '-keyout', key, '-out', cert], check=True, capture_output=True)
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'stand-in', '-file', cert,
                    '-keystore', store, '-storetype', 'PKCS12', '-storepass', 'stand-in'], check=True, capture_output=True)


def serve(folder):
    ThreadingHTTPServer.allow_reuse_address = True
    tls = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(folder, 'cert.pem'), os.path.join(folder, 'key.pem'))
    tls.socket = context.wrap_socket(tls.socket, server_side=True)
    threading.Thread(target=tls.serve_forever, daemon=True).start()
    ThreadingHTTPServer(('127.0.0.1', 80), Handler).serve_forever()


if __name__ == '__main__':
    if sys.argv[1] == 'certificate':
        make_certificate(sys.argv[2])
    else:
        serve(sys.argv[1])
