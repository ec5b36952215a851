"""Stand-in for the shopping centre's web service (data.php on www.mall-data.example and
www.mall-feed.example), which can't be had here. It answers the ops the app calls from data.json,
keyed by site_id, and serves the images that data names from images/. It listens on 127.0.0.1
port 80, since the app's URLs carry no port; stubs/hosts points both hosts at this machine."""
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_PATH = '/wp-content/plugins/mall-information/data.php'

with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    SITES = json.load(f)


def answer(op, params):
    """The JSON answer to one op; an unknown site or store gets an empty one."""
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


if __name__ == '__main__':
    ThreadingHTTPServer.allow_reuse_address = True
    ThreadingHTTPServer(('127.0.0.1', 80), Handler).serve_forever()
