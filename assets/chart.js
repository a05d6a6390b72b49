/* Draws the report charts on a canvas; the pages in assets/ call it with the data the app fills in. */
var Chart = {
    canvas: function (width, height) {
        var c = document.createElement('canvas');
        c.width = width;
        c.height = height;
        c.style.width = '100%';
        document.body.appendChild(c);
        return c;
    },
    line: function (data, key, color, width, height, onPoint) {
        var c = Chart.canvas(width, height), g = c.getContext('2d');
        var pad = 60, max = -Infinity, min = Infinity, i, x, y, pts = [];
        for (i = 0; i < data.length; i++) {
            max = Math.max(max, data[i][key]);
            min = Math.min(min, data[i][key]);
        }
        if (max === min) { max += 1; min -= 1; }
        g.font = '28px sans-serif';
        g.fillStyle = '#666666';
        g.strokeStyle = color;
        g.lineWidth = 4;
        g.beginPath();
        for (i = 0; i < data.length; i++) {
            x = pad + i * (width - 2 * pad) / Math.max(1, data.length - 1);
            y = height - pad - (data[i][key] - min) * (height - 2 * pad) / (max - min);
            pts.push([x, y]);
            if (i === 0) { g.moveTo(x, y); } else { g.lineTo(x, y); }
            g.fillText(data[i].date, x - 35, height - 15);
        }
        g.stroke();
        g.fillStyle = color;
        for (i = 0; i < pts.length; i++) {
            g.beginPath();
            g.arc(pts[i][0], pts[i][1], 10, 0, 2 * Math.PI);
            g.fill();
        }
        c.onclick = function (e) {
            var r = c.getBoundingClientRect(), px = (e.clientX - r.left) * width / r.width, best = 0;
            for (i = 1; i < pts.length; i++) {
                if (Math.abs(pts[i][0] - px) < Math.abs(pts[best][0] - px)) { best = i; }
            }
            onPoint(best);
        };
    },
    colors: ['#E5006E', '#17387A', '#F7D800', '#2E9E44', '#8BACDB', '#F08DBA', '#78C8C5', '#585656'],
    pie: function (data, width, height, onSlice) {
        var c = Chart.canvas(width, height), g = c.getContext('2d');
        var r = Math.min(width, height) * 0.35, cx = width / 2, cy = height / 2, total = 0, a = -Math.PI / 2, i, arcs = [];
        for (i = 0; i < data.length; i++) { total += data[i].value; }
        g.font = '28px sans-serif';
        for (i = 0; i < data.length; i++) {
            var d = total === 0 ? 0 : 2 * Math.PI * data[i].value / total;
            g.fillStyle = Chart.colors[i % Chart.colors.length];
            g.beginPath();
            g.moveTo(cx, cy);
            g.arc(cx, cy, r, a, a + d);
            g.fill();
            g.fillStyle = '#333333';
            g.fillText(data[i].name, cx + Math.cos(a + d / 2) * r * 1.15 - 30, cy + Math.sin(a + d / 2) * r * 1.15);
            arcs.push([a, a + d]);
            a += d;
        }
        c.onclick = function (e) {
            var b = c.getBoundingClientRect(), x = (e.clientX - b.left) * width / b.width - cx, y = (e.clientY - b.top) * height / b.height - cy;
            var t = Math.atan2(y, x);
            if (t < -Math.PI / 2) { t += 2 * Math.PI; }
            for (i = 0; i < arcs.length; i++) {
                if (t >= arcs[i][0] && t < arcs[i][1] && onSlice) { onSlice(data[i].name); }
            }
        };
        return g;
    },
    gauge: function (value, max, band1, band2, width, height) {
        var c = Chart.canvas(width, height), g = c.getContext('2d');
        var cx = width / 2, cy = height * 0.75, r = Math.min(width / 2, height * 0.7) * 0.9;
        var bands = [[0, band1, '#D32F2F'], [band1, band2, '#F7D800'], [band2, max, '#2E9E44']], i;
        g.lineWidth = 40;
        for (i = 0; i < bands.length; i++) {
            g.strokeStyle = bands[i][2];
            g.beginPath();
            g.arc(cx, cy, r, Math.PI + Math.PI * bands[i][0] / max, Math.PI + Math.PI * Math.min(bands[i][1], max) / max);
            g.stroke();
        }
        var t = Math.PI + Math.PI * Math.min(value, max) / max;
        g.lineWidth = 8;
        g.strokeStyle = '#333333';
        g.beginPath();
        g.moveTo(cx, cy);
        g.lineTo(cx + Math.cos(t) * r * 0.85, cy + Math.sin(t) * r * 0.85);
        g.stroke();
        return g;
    },
    bars: function (data, key, color, width, height, label) {
        var c = Chart.canvas(width, height), g = c.getContext('2d');
        var pad = 60, max = 0, i, w = (width - 2 * pad) / Math.max(1, data.length);
        for (i = 0; i < data.length; i++) { max = Math.max(max, data[i][key]); }
        g.font = '26px sans-serif';
        for (i = 0; i < data.length; i++) {
            var h = max === 0 ? 0 : (height - 2 * pad) * data[i][key] / max;
            g.fillStyle = color;
            g.fillRect(pad + i * w + w * 0.15, height - pad - h, w * 0.7, h);
            g.fillStyle = '#333333';
            g.fillText(data[i].name || data[i].label, pad + i * w + w * 0.15, height - 20);
            g.fillText(label ? label(data[i][key]) : data[i][key], pad + i * w + w * 0.15, height - pad - h - 8);
        }
        return g;
    },
    staff: function (charts, titles, height) {
        var k = 0, key;
        for (key in charts) {
            var title = document.createElement('div');
            title.style.cssText = 'font:bold 16px sans-serif;margin:8px';
            title.textContent = titles[k++] || key;
            document.body.appendChild(title);
            if (charts[key].length && charts[key][0].rx !== undefined) {
                Chart.bars(charts[key], 'rx', '#8A8A8A', 1000, height || 400);
            }
            Chart.bars(charts[key], 'value', Chart.colors[k % Chart.colors.length], 1000, height || 400);
        }
    }
};
