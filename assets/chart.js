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
    }
};
